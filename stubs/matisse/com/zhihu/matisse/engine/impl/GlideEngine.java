// Stand-in for com.zhihu.matisse.engine.impl.GlideEngine (Matisse), which no registry serves: Matisse's own
// gallery loaded its thumbnails with Glide; the system picker this stand-in opens draws its own, so it has no work.
package com.zhihu.matisse.engine.impl;

/**
 * Unlike Matisse's GlideEngine, this implements no ImageEngine interface.
 */
public class GlideEngine {
}
