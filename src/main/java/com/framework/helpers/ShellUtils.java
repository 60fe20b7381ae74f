/*
 * Starts one sh or su process and writes each command to its stdin as a line, followed by "exit".
 * It then reads stdout on the calling thread while a FutureTask on a new thread drains stderr.
 * Both streams are read to their end before waitFor, and finally destroys any process that was
 * started.
 */
package com.framework.helpers;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs shell commands through sh (or su) and hands back their exit code and output.
 */
public class ShellUtils {

    /**
     * result is the exit code, or -1 when the shell could not run. output and error may be null.
     */
    public static class CommandResult {
        public int result;
        public String output;
        public String error;

        CommandResult(int result, String output, String error) {
            this.result = result;
            this.output = output;
            this.error = error;
        }
    }

    /**
     * The commands run one after the other in one shell; the output and error texts are kept only
     * when isNeedResultMsg is set. A shell that can't start gives result -1 and its message.
     */
    public static CommandResult execCommand(String[] commands, boolean isRoot, boolean isNeedResultMsg) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries in commands are skipped.
                if (command != null) {
                    os.write(command.getBytes("UTF-8"));
                    os.writeBytes("\n");
                }
            }
            // exit ends the shell after the last command, so both streams reach end of stream and
            // the reads below return.
            os.writeBytes("exit\n");
            os.flush();
            final InputStream errorStream = process.getErrorStream();
            // stderr is drained on its own thread because reading only stdout could leave the
            // process blocked on a full stderr pipe.
            FutureTask<String> errorTask = new FutureTask<>(new Callable<String>() {
                @Override
                public String call() throws IOException {
                    return read(errorStream);
                }
            });
            new Thread(errorTask).start();
            String output = read(process.getInputStream());
            // Blocks until the reader thread has reached the end of stderr.
            String error = errorTask.get();
            int result = process.waitFor();
            return new CommandResult(result, isNeedResultMsg ? output : null, isNeedResultMsg ? error : null);
        } catch (IOException | InterruptedException e) {
            // In this case the message is returned in error even when isNeedResultMsg is false.
            return new CommandResult(-1, null, e.getMessage());
        } catch (ExecutionException e) {
            // Unwraps the IOException thrown inside the reader thread.
            return new CommandResult(-1, null, e.getCause().getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // The bytes are decoded as UTF-8 only once all have arrived, so a multi-byte character
        // split across two 1024-byte reads stays whole.
        return out.toString("UTF-8");
    }
}
