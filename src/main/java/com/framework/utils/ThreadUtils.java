/*
 * Runs work on a shared cached thread pool and hands results or follow-up work back to the main
 * thread through one Handler. An instance wraps one Runnable or Callable given to ofRunnable or
 * ofCallable. runThen or runThenResult submits that task to the pool.
 */
package com.framework.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

@Deprecated
public class ThreadUtils {

  private static Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Threads are created as needed and named TaskThread-1, TaskThread-2 and so on.
   */
  private static ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
    private AtomicInteger counter = new AtomicInteger();

    @Override
    public Thread newThread(Runnable r) {
      return new Thread(r, "TaskThread-" + counter.incrementAndGet());
    }
  });

  private Object task;

  public ThreadUtils(Object task) {
    super();
    this.task = task;
  }

  public static void execute(Runnable runnable) {
    executor.submit(runnable);
  }

  public static void postToMain(Runnable runnable) {
    mainHandler.post(runnable);
  }

  public static <T> ThreadUtils ofRunnable(final Runnable task) {
    return new ThreadUtils(task);
  }

  /**
   * The delay is timed on the main thread, but the runnable then runs on the pool, not on the main
   * thread.
   */
  public static void postDelayed(final Runnable runnable, long delayMillis) {
    mainHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        execute(runnable);
      }
    }, delayMillis);
  }

  public static <T> ThreadUtils ofCallable(final Callable<?> task) {
    return new ThreadUtils(task);
  }

  /**
   * A Runnable task reports null and a Callable reports its return value, both on the main thread.
   * If the Callable throws, the error is logged and callback is never called. A task of neither
   * type does nothing.
   */
  public <T> void runThenResult(final ResultCallback<T> callback) {
    executor.submit(new Runnable() {
      @Override
      public void run() {
        if (task instanceof Runnable) {
          ((Runnable) task).run();
          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              callback.onResult(null);
            }
          });
        } else if (task instanceof Callable) {
          try {
            final T result = (T) ((Callable) task).call();
            mainHandler.post(new Runnable() {
              @Override
              public void run() {
                callback.onResult(result);
              }
            });
          } catch (Exception e) {
            logging.core.Logger.logError(e);
          }
        }
      }
    });
  }

  /**
   * runnable is posted to the main thread after the task ends, even when the task threw an
   * exception. An Error from a Runnable task is not caught, so runnable is never posted in that
   * case.
   */
  public void runThen(final Runnable runnable) {
    executor.submit(new Runnable() {
      @Override
      public void run() {
        if (task instanceof Runnable) {
          try {
            ((Runnable) task).run();
          } catch (RuntimeException e) {
            logging.core.Logger.logError(e);
          }
        } else if (task instanceof Callable) {
          try {
            ((Callable) task).call();
          } catch (Exception e) {
            logging.core.Logger.logError(e);
          }
        }
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            runnable.run();
          }
        });
      }
    });
  }

  public interface ResultCallback<T> {

    void onResult(T result);
  }

}
