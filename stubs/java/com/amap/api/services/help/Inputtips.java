/*
 * Stand-in for the AMap (Gaode) SDK (com.amap.api.services.help), which no registry here serves: input tips from the stand-in's place table.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.stub.Places;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /** The places of the city whose name holds the keyword, answered on the main thread. */
    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        for (Places.Place p : Places.all()) {
            if (Places.inCity(query.city, p.city) && !query.keyword.isEmpty() && p.name.contains(query.keyword)) {
                tips.add(new Tip(p.name, p.province + p.city + p.district, p.address));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetInputtips(tips, 1000);
            }
        });
    }
}
