package com.pelrivik.chunjamun;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Class: SDKFineScreenAppGlideModule
 * Comment: Glide Module
 */
@GlideModule
public class SDKFineScreenAppGlideModule extends AppGlideModule {}
