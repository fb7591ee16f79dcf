package com.pelvolio.util;

public class LogConfig extends AppLogger {

  /**
   * 初始化日志框架
   */
  public static void initLogger() {
    // Both log adapters are registered only when DebugConfig.shouldLog() is true. Otherwise no
    // adapter is added and log calls produce no output here.
    if(DebugConfig.shouldLog()) {
      com.b.a.e formatStrategy = com.b.a.k.a()
              .a(true)
              .a(3)
              .b(7)
              .a("kaola")
              .a();
      // add the strategy above
      com.b.a.i.a(new com.b.a.a_2(formatStrategy) {
        @Override
        public boolean a(int priority, String tag) {
          return true; // log all priorities
        }
      });

      com.b.a.e logcatStrategy = com.b.a.b_2.a()
              .a("kaola")
              .a();
      com.b.a.i.a(new com.b.a.c_2(logcatStrategy));


    }
  }
}
