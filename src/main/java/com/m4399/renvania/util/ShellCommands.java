package com.m4399.renvania.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs commands through a child shell and looks for emulator traces in the kernel log and in
 * build.prop.
 */
public class ShellCommands {
    public static final String SU_COMMAND = "su";
    public static final String SH_COMMAND = "sh";

    public static final String EXIT_COMMAND = "exit\n";
    public static final String NEWLINE = "\n";

    // 通过dmesg输出判断是否运行在BlueStacks模拟器中
    public static boolean isBlueStacks() {
        String val = null;
        String fileName = "dmesg | grep -i blueStacks";

        String[] args = new String[] {
                fileName
        };

        // The pipe works because runCommand feeds this string to sh as a script line rather than
        // executing it directly.
        CommandResult res = runCommand(args, false, true);
        if (res != null) {
            val = res.output;
        }

        boolean result = false;

        // grep -i matches any casing, but this check then needs the exact casing "BlueStacks", so
        // a line with only "bluestacks" gives false.
        if (val != null && !"".equals(val) && val.contains("BlueStacks")) {
            result = true;
        }

        return result;
    }

    private static boolean isVirtualBox() {
        boolean result = false;

        String val = null;
        String fileName = "dmesg | grep -i virtualbox";

        String[] args = new String[] {
                fileName
        };

        CommandResult res = runCommand(args, false, true);
        if (res != null) {
            val = res.output;
        }

        if (val != null && !"".equals(val) && val.contains("VirtualBox")) {
            result = true;
        }
        // build.prop is only read when dmesg gives no match.
        if (!result) {
            String fileName1 = "cat /system/build.prop";
            String[] args1 = new String[] {
                    fileName1
            };

            CommandResult res1 = runCommand(args1, false, true);
            if (res1 != null) {
                val = res1.output;
            }

            if (!StringUtil2.isNullOrEmpty(val)) {
                // Word boundaries keep these tokens from matching inside longer words.
                Pattern pattern = Pattern.compile("\\bvbox\\b|\\bvbox86\\b|\\bvbox86p\\b");
                Matcher matcher = pattern.matcher(val);
                result = matcher.find();
            }
        }

        return result;
    }

    /**
     * 命令行结果
     */
    static class CommandResult {
        /** exit code */
        public int exitCode;
        /** output of standard */
        public String output;
        /** output of error */
        public String errorOutput;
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
     * execute shell command, default return result msg
     * @param commands command array
     * @param isSu if true：execute command with root
     * @param isNeedResultMsg if true：collect standard and error output
     */
    private static CommandResult runCommand(String[] commands, boolean isSu, boolean isNeedResultMsg) {
        if (commands == null || commands.length == 0) {
            return new CommandResult(-1, null, null);
        }
        Process process = null;
        DataOutputStream os = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        int exitCode = -1;
        try {
            process = Runtime.getRuntime().exec(isSu ? SU_COMMAND : SH_COMMAND);
            os = new DataOutputStream(process.getOutputStream());
            // Each entry becomes one line of the shell's input. Null entries are skipped.
            for (String command : commands) {
                if (command == null) {
                    continue;
                }
                os.write(command.getBytes());
                os.writeBytes(NEWLINE);
                os.flush();
            }
            // Without exit the shell keeps waiting for input and waitFor() would not return.
            os.writeBytes(EXIT_COMMAND);
            os.flush();

            // Both outputs are read while the shell runs, the errors on their own thread, so a full
            // pipe never blocks it.
            final StringBuilder successText = new StringBuilder();
            final StringBuilder errorText = new StringBuilder();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            final BufferedReader errorLines = errorResult;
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
            while ((s = successResult.readLine()) != null) {
                // readLine drops line breaks, so lines are joined with no separator: "a\nb"
                // becomes "ab".
                successText.append(s);
            }
            errorThread.join();
            exitCode = process.waitFor();
            if (isNeedResultMsg) {
                successMsg = successText;
                errorMsg = errorText;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Runs in finally so the child process is ended even after an exception.
            if (process != null) {
                process.destroy();
            }
        }

        return new CommandResult(exitCode, successMsg == null ? null : successMsg
                .toString(), errorMsg == null ? null : errorMsg.toString());
    }
}
