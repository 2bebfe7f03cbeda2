package com.bumptech.glide.load.engine.bitmap_recycle;

/**
 * A {@link ByteArrayPool} backed by an {@link LruArrayPool}.
 */
public final class LruByteArrayPool implements ByteArrayPool {
  static final int DEFAULT_SIZE = 4 * 1024 * 1024;
  private final ArrayPool arrayPool;

  /** Constructs a pool with a default maximum size. */
  public LruByteArrayPool() {
    this(DEFAULT_SIZE);
  }

  /** Constructs a pool with the given max size. */
  public LruByteArrayPool(int maxSize) {
    arrayPool = new LruArrayPool(maxSize);
  }

  @Override
  public byte[] get(int size) {
    return arrayPool.get(size, byte[].class);
  }

  @Override
  public synchronized void put(byte[] bytes) {
    arrayPool.put(bytes, byte[].class);
  }
}
