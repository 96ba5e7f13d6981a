/*
 * Subclassing TypeToken fixes the type argument List<CinemaData> in the class signature, which
 * lets Gson read a JSON array into that list type; the owner callback is only stored.
 */
package com.jalladex.custom.ui.activity;

import com.jalladex.custom.net.entity.CinemaData;

import java.util.List;

import com.google.gson.reflect.TypeToken;

class CinemaListTypeToken extends
        TypeToken<List<CinemaData>> {

    final CinemaListResponseCallback owner;

    CinemaListTypeToken(CinemaListResponseCallback cinemaListResponseCallback) {
        super();
        owner = cinemaListResponseCallback;
    }
         
}
