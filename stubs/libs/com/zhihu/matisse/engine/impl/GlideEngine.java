// Stand-in for com.zhihu.matisse's GlideEngine: names the image loader; the system's picker
// loads its own thumbnails, so it has nothing to do here.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
