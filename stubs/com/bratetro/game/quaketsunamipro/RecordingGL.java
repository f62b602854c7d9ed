package com.bratetro.game.quaketsunamipro;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL host: a GL10 that draws nothing. Every call answers with its return type's
 * default and is recorded in calls as its name and arguments, such as "glTranslatef[0.1, -0.66, 0.0]".
 */
public final class RecordingGL {
	public final List<String> calls = new ArrayList<>();
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> {
				calls.add(method.getName() + Arrays.toString(args));
				Class<?> type = method.getReturnType();
				// Unlike GL10, glGenTextures here writes no name, so texture ids stay 0.
				return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
			});

	public long count(String call) {
		return calls.stream().filter(c -> c.startsWith(call)).count();
	}
}
