/*
 * Gson TypeToken capturing List<PayTypeEntity>, preserving the element type past erasure.
 */
package com.jalladex.custom.application;

import com.jalladex.custom.net.entity.PayTypeEntity;

import java.util.List;

class PayTypeListToken extends com.google.gson.reflect.TypeToken<List<PayTypeEntity>> {
}
