/*
 * Extends AppLogger so its logging helpers can also be called through LogConfig, and sets up where
 * those messages go.
 */
package com.pelvolio.util;

public class LogConfig extends AppLogger {

  /**
   * 初始化日志框架
   */
  public static void initLogger() {
    // Adapters are added only when DebugConfig.shouldLog() is true. Each call adds another logcat
    // and disk adapter pair, so this should run once.
    if(DebugConfig.shouldLog()) {
      com.orhanobut.logger.FormatStrategy formatStrategy = com.orhanobut.logger.PrettyFormatStrategy.newBuilder()
              .showThreadInfo(true)
              .methodCount(3)
              .methodOffset(7)
              .tag("kaola")
              .build();
      // add the strategy above
      com.orhanobut.logger.Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter(formatStrategy) {
        @Override
        public boolean isLoggable(int priority, String tag) {
          return true; // log all priorities
        }
      });

      // The second adapter writes CSV-formatted lines to disk under the same "kaola" tag.
      com.orhanobut.logger.FormatStrategy logcatStrategy = com.orhanobut.logger.CsvFormatStrategy.newBuilder()
              .tag("kaola")
              .build();
      com.orhanobut.logger.Logger.addLogAdapter(new com.orhanobut.logger.DiskLogAdapter(logcatStrategy));


    }
  }
}
