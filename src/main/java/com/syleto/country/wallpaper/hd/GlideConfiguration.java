package com.syleto.country.wallpaper.hd;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    @Override
    public void a(GlideBuilder glideBuilder) {
        // PREFER_ARGB_8888 costs 4 bytes per pixel, so 1080 × 1920 is about 8.3 MB.
        glideBuilder
                .g = DecodeFormat.PREFER_ARGB_8888;
    }
}
