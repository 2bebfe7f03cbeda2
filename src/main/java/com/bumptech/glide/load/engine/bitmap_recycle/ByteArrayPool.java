package com.bumptech.glide.load.engine.bitmap_recycle;

/**
 * Interface for a pool of byte arrays.
 */
public interface ByteArrayPool {
  /** The standard size of byte buffer to use with this pool. */
  int STANDARD_BUFFER_SIZE_BYTES = 64 * 1024;

  /**
   * Returns a byte array for {@code len} bytes from the pool.
   *
   * @param len The requested length.
   */
  byte[] get(int len);

  /**
   * Adds the given array to the pool to be re-used.
   *
   * @param bytes A byte array to add.
   */
  void put(byte[] bytes);
}
