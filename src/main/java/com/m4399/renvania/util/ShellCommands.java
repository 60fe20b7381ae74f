/*
 * Checks whether the app runs inside an emulator by running shell commands through RootShellUtil
 * and scanning their output. isBlueStacks searches the kernel log for BlueStacks. isVirtualBox
 * searches the kernel log for VirtualBox and, only if that finds nothing, looks for vbox tokens in
 * the system build properties.
 */
package com.m4399.renvania.util;

import com.renvania.media.recorder.util.RootShellUtil;
import com.renvania.media.recorder.util.RootShellUtil.CommandResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

        CommandResult res = RootShellUtil.runCommand(args, false, true);
        if (res != null) {
            val = res.output;
        }

        boolean result = false;

        // grep -i matches case-insensitively, but this check is case-sensitive, so only output
        // containing exactly BlueStacks counts.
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

        CommandResult res = RootShellUtil.runCommand(args, false, true);
        if (res != null) {
            val = res.output;
        }

        if (val != null && !"".equals(val) && val.contains("VirtualBox")) {
            result = true;
        }
        // The build.prop scan runs only when the kernel log check found no match.
        if (!result) {
            String fileName1 = "cat /system/build.prop";
            String[] args1 = new String[] {
                    fileName1
            };

            CommandResult res1 = RootShellUtil.runCommand(args1, false, true);
            if (res1 != null) {
                // If res1 is null, val keeps the earlier dmesg output, and that is what gets
                // scanned.
                val = res1.output;
            }

            if (!StringUtil.isNullOrEmpty(val)) {
                // Word boundaries make the three tokens match only as whole words, so vbox86p
                // matches while vboxfoo or vbox_x86 do not.
                Pattern pattern = Pattern.compile("\\bvbox\\b|\\bvbox86\\b|\\bvbox86p\\b");
                Matcher matcher = pattern.matcher(val);
                result = matcher.find();
            }
        }

        return result;
    }
}
