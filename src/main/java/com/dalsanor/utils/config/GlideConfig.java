package com.dalsanor.utils.config;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Declares no members of its own; all behaviour comes from AppGlideModule.
 */
public class GlideConfig extends AppGlideModule {
}
