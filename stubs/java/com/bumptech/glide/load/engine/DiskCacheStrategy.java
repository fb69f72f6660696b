/* Stand-in for Glide's DiskCacheStrategy (see com.bumptech.glide.Glide): the stand-in keeps no disk cache. */
package com.bumptech.glide.load.engine;

/**
 * Only ALL exists here, unlike Glide, where DiskCacheStrategy is a class with several constants.
 */
public enum DiskCacheStrategy { ALL }
