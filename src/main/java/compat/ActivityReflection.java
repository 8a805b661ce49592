package compat;

import java.lang.reflect.Method;

public final class ActivityReflection {
    public static Method extendedMethod;
    public static Method basicMethod;
}
