package com.velvonex.base.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 用于执行shell命令单例
 */
public class CommandUtil {

    private CommandUtil() {

    }

    public static CommandUtil getSingleInstance() {
        return CommandUtil.SingletonHolder.INSTANCE;
    }


    /**
     * The holder class defers creation until the first getSingleInstance call, and class loading
     * makes that creation thread-safe.
     */
    private static class SingletonHolder {

        private static final CommandUtil INSTANCE = new CommandUtil();
    }

    private static String getStrFromBufferInputSteam(BufferedInputStream bufferedInputStream) {

        if (null == bufferedInputStream) {

            return "";
        }

        int bufferSize = 512;
        byte[] buffer = new byte[bufferSize];

        StringBuilder result = new StringBuilder();
        try {
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read > 0) {
                    result.append(new String(buffer, 0, read));
                }
                // Reads until the end of the stream: a pipe may return less than the buffer before
                // that. Bytes are decoded with the platform default charset.
                if (read < 0) {

                    //说明数据读取完毕
                    break;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return result.toString();
    }

    /**
     * 执行命令并且输出结果
     *
     * @param command 要执行的shell命令
     * @return 命令输出，出错时为null
     */
    public String exec(String command) {

        String result = null;
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        Process process = null;
        try {

            // Starts a plain sh and feeds the command on stdin instead of passing it as arguments.
            process = Runtime.getRuntime().exec("sh");
            bufferedOutputStream = new BufferedOutputStream(process.getOutputStream());
            bufferedInputStream = new BufferedInputStream(process.getInputStream());
            // Error output is never read, so sh sends it to /dev/null rather than fill its pipe.
            bufferedOutputStream.write("exec 2>/dev/null\n".getBytes());
            bufferedOutputStream.write(command.getBytes());
            // The newline ends the command line. Closing the stream gives sh end-of-input, so it
            // exits after running the command.
            bufferedOutputStream.write('\n');
            bufferedOutputStream.flush();
            bufferedOutputStream.close();

            // Output is read to its end before waiting, so a full pipe cannot block the shell.
            result = getStrFromBufferInputSteam(bufferedInputStream);
            process.waitFor();
        } catch (Exception e) {
            // Any failure, including interruption, returns null rather than partial output.
            result = null;
        } finally {

            if (null != bufferedOutputStream) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != bufferedInputStream) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // destroy runs on every path, so the shell never outlives this call.
            if (null != process) {
                process.destroy();
            }
        }
        return result;
    }

    /**
     * 获取系统属性。
     *
     * @param property 系统属性
     * @return 系统属性对应的值
     */
    public String getProperty(String property) {

        String value = "";

        try {

            // SystemProperties is a hidden platform class, so it is reached by reflection. Any
            // failure returns "" rather than null.
            Class<?> clazz2 = Class.forName("android.os.SystemProperties");

            Method method = clazz2.getMethod("get", new Class<?>[]{String.class});

            Object object = method.invoke(null, new Object[]{property});

            if (null != object) {
                value = (String) object;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return value;
    }
}
