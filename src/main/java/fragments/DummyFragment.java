/*
 * Supplies a fragment whose whole view is the fragment_dummy layout.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.ResourceIds;

public class DummyFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false lets the fragment manager, not the inflater, attach the view to container.
		return (ViewGroup) inflater.inflate(ResourceIds.LayoutIds.fragment_dummy, container, false);
	}
}
