// Stand-in for the Cocos2d-x engine's GL view: queueEvent runs each event on one "GL" thread of
// its own, as the engine does; there is no rendering.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    private static Cocos2dxGLSurfaceView sInstance;
    private static final ExecutorService GL_THREAD =
            Executors.newSingleThreadExecutor(r -> new Thread(r, "GLThread"));

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    @Override
    public void queueEvent(Runnable r) {
        // Android's GLSurfaceView queues to its render thread; here a private executor runs them.
        GL_THREAD.execute(r);
    }
}
