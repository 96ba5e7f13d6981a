/*
 * Reads the bundled config.properties asset when constructed and turns two keys into static
 * feature flags that any code can read directly. A flag is only ever switched on here; nothing in
 * this class switches it off.
 */
package com.jalladex.custom.application;

import android.content.Context;

import app.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfigLoader {
	
	private Context context;
	public static boolean nonsupportCard = false;
	public static boolean orderConfirmInfo=false;
	public AppConfigLoader(Context context){
		this.context = context;
		this.loadConfig("config.properties");
	}

	public void loadConfig(String configFile) {
		Properties prop=new Properties();//属性集合对象
		try (InputStream in = context.getAssets().open(configFile)) {
			prop.load(in);
			
			// A missing key defaults to "0". Any value other than exactly "1" (for example "true")
			// leaves the flag as it was.
			String nonsupportValue = prop.getProperty("NonsupportCard", "0");
			if(StringUtils.isNotEmpty(nonsupportValue)){
				if(nonsupportValue.equals("1"))
					nonsupportCard = true;
			}
			String orderConfirmValue = prop.getProperty("orderConfirmInfo", "0");
			if(StringUtils.isNotEmpty(orderConfirmValue)){
				if(orderConfirmValue.equals("1"))
					orderConfirmInfo = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}

}
