// Stand-in for the live signalling SDK (not the real SDK): a Handler on the main looper that hands
// each message to the methods of its (sub)class marked @MessageHandler(message = msg.what), with
// msg.obj (the event bytes) as the argument.
package com.ycsignal.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class YYHandler extends Handler {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MessageHandler {
        int message();
    }

    public YYHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        for (Class<?> c = getClass(); c != null && c != YYHandler.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                MessageHandler mark = m.getAnnotation(MessageHandler.class);
                if (mark == null || mark.message() != msg.what) {
                    continue;
                }
                m.setAccessible(true);
                try {
                    if (m.getParameterTypes().length == 0) {
                        m.invoke(this);
                    } else {
                        m.invoke(this, msg.obj);
                    }
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
