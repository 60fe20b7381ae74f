/*
 * Runs shell commands through su or sh by writing them to the shell's standard input, and builds a
 * root check and a process kill on top of that. Every runCommand overload funnels into the array
 * form. That form writes each command, ends with exit, drains both output streams, waits for the
 * exit code and packs the results into a CommandResult. isRootAvailable and killProcessByName call
 * it as root, while execRootCommand starts su itself and returns as soon as the command is
 * written.
 */
package com.renvania.media.recorder.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RootShellUtil {

    public static final String SU_COMMAND = "su";
    public static final String SH_COMMAND = "sh";
    public static final String EXIT_COMMAND = "exit\n";
    public static final String LINE_SEPARATOR = "\n";

    /**
     * Throwing in the private constructor keeps the class static-only, even when reflection is
     * used.
     */
    private RootShellUtil() {
        throw new AssertionError();
    }

    /**
     * check whether has root permission
     */
    public static boolean isRootAvailable() {
        // Root counts as available only when su ran the echo, exited with 0 and wrote nothing to
        // stderr; a failed su start leaves exitCode at -1.
        CommandResult commandResult = runCommand("echo root", true, true);
        if (commandResult.exitCode == 0 && TextUtils.isEmpty(commandResult.errorOutput)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param command 执行root命令（例如：killall 进程名）
     * @return true 表示命令已写入 su，false 表示执行过程中出现异常
     */
    public static boolean execRootCommand(String command) {

        Process process = null;
        DataOutputStream os = null;
        DataInputStream in = null;
        try {
            // Closing the pipes in finally gives su end-of-input after the single command. The
            // exit status is never checked, so a command that fails inside su still returns true.
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            in = new DataInputStream(process.getInputStream());

            os.writeBytes(command + LINE_SEPARATOR);
            os.flush();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * result of command
     */
    public static class CommandResult {
        /**
         * result of command
         **/
        public int exitCode;
        /**
         * success data of command result
         **/
        public String     output;
        /**
         * error data of command result
         **/
        public String errorOutput;

        /**
         * This constructor leaves output and errorOutput null.
         */
        public CommandResult(int exitCode) {
            this.exitCode = exitCode;
        }

        public CommandResult(int exitCode, String output, String errorOutput) {
            this.exitCode = exitCode;
            this.output = output;
            this.errorOutput = errorOutput;
        }
    }

    /**
     * The overloads without the flag default isNeedResultMsg to true.
     */
    public static CommandResult runCommand(String command, boolean isRoot) {
        return runCommand(new String[]{command}, isRoot, true);
    }

    public static CommandResult runCommand(List<String> command, boolean isRoot) {
        // A null list is passed on as a null array, which the main overload answers with exitCode
        // -1.
        return runCommand(command == null ? null : command.toArray(new String[]{}), isRoot, true);
    }

    public static CommandResult runCommand(String[] commands, boolean isRoot) {
        return runCommand(commands, isRoot, true);
    }

    public static CommandResult runCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
        return runCommand(new String[]{command}, isRoot, isNeedResultMsg);
    }

    public static CommandResult runCommand(List<String> command, boolean isRoot,
                                           boolean isNeedResultMsg) {
        return runCommand(command == null ? null : command.toArray(new String[]{}), isRoot,
                isNeedResultMsg);
    }

    public static CommandResult runCommand(String[] command, boolean isRoot,
                                           boolean isNeedResultMsg) {
        // Callers see -1 when the shell can't start, a write fails or the wait is interrupted,
        // because result is assigned only after waitFor returns.
        int result = -1;
        if (command == null || command.length == 0) {
            return new CommandResult(result, null, null);
        }

        Process process = null;
        BufferedReader successReader = null;
        BufferedReader errorReader = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? SU_COMMAND : SH_COMMAND);
            os = new DataOutputStream(process.getOutputStream());

            for (String command1 : command) {
                // Null entries are skipped, so an array holding only nulls still runs a shell that
                // just exits.
                if (command1 == null) {
                    continue;
                }
                // Command text goes out as bytes in the platform default charset, while the
                // separators use writeBytes, which keeps the low byte of each char; the separators
                // are plain ASCII.
                os.write(command1.getBytes());
                os.writeBytes(LINE_SEPARATOR);
                os.flush();
            }
            // exit makes the shell end after the last command. That closes its output pipes, so
            // the readLine loops below reach end of stream and waitFor returns.
            os.writeBytes(EXIT_COMMAND);
            os.flush();
            // Both outputs are read while the shell runs, the errors on their own thread, so a full
            // pipe never blocks it. readLine drops line breaks, so "a\nb" becomes "ab". When the
            // flag is false, output and errorOutput stay null.
            final StringBuilder successText = new StringBuilder();
            final StringBuilder errorText = new StringBuilder();
            successReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            final BufferedReader errorLines = errorReader;
            Thread errorThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String s;
                        while ((s = errorLines.readLine()) != null) {
                            errorText.append(s);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            errorThread.start();
            String s;
            while ((s = successReader.readLine()) != null) {
                successText.append(s);
            }
            // join comes before waitFor so the error text is complete before it is handed out.
            errorThread.join();
            result = process.waitFor();
            if (isNeedResultMsg) {
                successMsg = successText;
                errorMsg = errorText;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (successReader != null) {
                    successReader.close();
                }
                if (errorReader != null) {
                    errorReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // destroy runs after the streams are closed, whether or not the commands succeeded.
            if (process != null) {
                process.destroy();
            }
        }
        return new CommandResult(result, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null : errorMsg.toString());
    }

    /**
     * 获取进程ID，并强制结束进程
     */
    public static void killProcessByName(String pkgName) {

        // 用单引号包裹进程名，防止其中的字符被 shell 解释
        String command = "ps --name '" + pkgName.replace("'", "'\\''") + "'";
        CommandResult result = runCommand(command, true);
        // Parsing continues only when the name appears in the output, which is null when su could
        // not start. The header is upper case, so the data row starts at the first lower-case
        // letter, its user: root, or an app's user such as u0_a123.
        if (!TextUtils.isEmpty(result.output) && result.output.contains(pkgName)) {
            // 合并连续空格，表头与其后的数据行按列一一对应
            result.output = result.output.replaceAll(" {2,}", " ");

            // Because readLine joined the lines with no separator, the header runs straight into
            // the data row. For example, "USER PID PPID NAMEu0_a12 1234 1 app" splits into titles
            // [USER, PID, PPID, NAME] and data [u0_a12, 1234, 1, app].
            int dataStart = result.output.split("[a-z]", 2)[0].length();
            // Columns are paired by position, so the i-th header gets the i-th value; in the
            // example above, PID maps to 1234.
            String[] titleStr = result.output.substring(0, dataStart).split(" ");
            String[] dataStr = result.output.substring(dataStart, result.output.length()).split(" ");
            Map<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < titleStr.length; i++) {
                map.put(titleStr[i], dataStr[i]);
            }
            // The PID column is looked up under the upper-case spelling first and the lower-case
            // one second.
            String pid = map.get("PID");
            if (TextUtils.isEmpty(pid)) {
                pid = map.get("pid");
            }

            // If neither key is present, pid is null and parseInt throws NumberFormatException,
            // which reaches the caller.
            int index = Integer.parseInt(pid);
            // kill -HUP sends SIGHUP to that PID, again through su; the result of the kill is not
            // checked.
            command = "kill -HUP " + index;
            result = runCommand(command, true);

        }
    }
}
