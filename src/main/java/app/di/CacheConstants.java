/*
 * Holds one shared cache size value as a boxed Long constant.
 */
package app.di;

public final class CacheConstants {
    public static final Long CACHE_SIZE = 384L;
}
