package com.google.gson.u;

import com.google.gson.internal.b_2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 捕获获取某些类型的对象，以便拦截和获取{@link Type}
 * 具体的泛型数据
 */
public class a_2<T> {
    /**
     * Both constructors set b, a and c together; b is the only state compared by equals, so c must
     * always be derived from that same b.
     */
    final Type b;
    final Class<? super T> a;
    final int c;

    /**
     * 构造实例
     */
    protected a_2() {
        // getClass() is the concrete subclass here, so this constructor only works through a
        // subclass that names its type argument, e.g. new a_2<List<String>>() {}.
        this.b = b(getClass());
        this.a = (Class<? super T>) b_2.e(b);
        // The hash is computed once here and returned as-is by hashCode().
        this.c = b.hashCode();
    }

    /**
     * 通过反射获取相应的泛型数据
     *
     * @param caller 具体的触发类
     * @return 泛型参数对应的类
     */
    static Type b(Class<?> caller) {
        Type superType = caller.getGenericSuperclass();

        // A plain Class superclass means the subclass gave no type argument, so there is nothing
        // to read; this fails at construction.
        if (superType instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }

        // Only the first type argument of the direct superclass is used.
        return b_2.b(((ParameterizedType) superType).getActualTypeArguments()[0]);
    }

    /**
     * 获取具体的原始数据类
     *
     * @return 原始数据类
     */
    public final Class<? super T> a() {
        return this.a;
    }

    @Override
    public final boolean equals(Object o) {
        return (o instanceof a_2
                && b_2.a(this.b, ((a_2) o).b));
    }

    @Override
    public final int hashCode() {
        return this.c;
    }

    @Override
    public final String toString() {
        return b_2.h(this.b);
    }

    /**
     * 通过{@link Type}创建{@link a_2}
     *
     * @param type {@link Type}实例
     * @return {@link a_2}实例
     */
    public static a_2<?> a(Type type) {
        return new a_2<Object>(type);
    }

    /**
     * 通过{@link Class}创建{@link a_2}
     *
     * @param type {@link Class}实例
     * @param <T>  泛型
     * @return {@link a_2}实例
     */
    public static <T> a_2<T> a(Class<T> type) {
        return new a_2<T>(type);
    }

    /**
     * 标识包访问权限的构造器
     */
    a_2(Type type) {
        com.google.gson.internal.a_2.a(type);
        this.b = b_2.b(type);
        this.a = (Class<? super T>) b_2.e(this.b);
        this.c = this.b.hashCode();
    }

    /**
     * 获取对应的Type
     *
     * @return TYpe
     */
    public final Type b() {
        return this.b;
    }
}
