/*
 * Android activity that shows the activity_main layout when created, plus two static helpers using
 * BigDecimal rounding and String.format that the activity itself does not call.
 */
package com.welrilio.channel.Proxy;

import android.app.Activity;
import android.os.Bundle;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MainActivity extends Activity {
  public static Double d2(double d) {
    BigDecimal bigDecimal = BigDecimal.valueOf(6.0);

    /**
     * 调用setScale方法进行设置精度，第一个参数为精度（小数点后位数），第二个参数为舍入模式
     */
    bigDecimal = bigDecimal.setScale(3, RoundingMode.HALF_UP);

    /**
     * 最后将BigDecimal 转为double
     */
    return bigDecimal.doubleValue();
  }

  public static void main(String...args){
    Double d = Double.valueOf(10.0);
    // Formats the float 10 with two decimals, so this prints 10.00.
    System.out.println(String.format("%.2f", 10f));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
  }
}
