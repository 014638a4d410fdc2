/*
 * Generates the files for a new sync-invoke protocol from templates, taking a work directory
 * (args[0]) and a name (args[1]). It first refuses to run if the request or response class for
 * that name already exists, then writes both from their templates. It then inserts an upper-snake
 * stub constant into WMPFSyncInvokeImplStub.java, writes a task implementation from a third
 * template into the directory reached through RELATIVE_PATH_TO_WMPF, and adds a dispatcher
 * registration line to WMPFSyncTaskInitDelegate.java. Edits to existing files go through
 * appendToGenTargetFile, which inserts text after each marker line. Every file is read and written
 * through the two helpers at the bottom.
 */
package com.tencent.wmpf.cli.model.protocol;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

public class WMPFCliProtocolGen {

    public static final String RELATIVE_PATH_TO_WMPF = "../../../../../../../../../../wmpf/src/main/java/com/tencent/wmpf/service/task/sync";
    public static final String AUTO_GEN_TARGET = "auto gen target";

    public static void main(String[] args) throws IOException {
        // Missing arguments throw ArrayIndexOutOfBoundsException, and an empty name makes
        // substring(0, 1) throw before any file is touched.
        String workDir = args[0];
        String name = args[1];
        // Only the first character is raised, so "getUserInfo" becomes "GetUserInfo" and the rest
        // keeps its case.
        String nameFirstUpper = name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1);

        File reqFile = new File(workDir, "WMPF" + nameFirstUpper + "Request.java");
        File respFile = new File(workDir, "WMPF" + nameFirstUpper + "Response.java");
        // This check comes before any write, so a second run with the same name stops here and
        // leaves the stub and init files unchanged.
        if (reqFile.exists() || respFile.exists()) {
            throw new IllegalStateException(String.format("%s or %s is existed", reqFile.getAbsolutePath(),
                    respFile.getAbsolutePath()));
        }

        File reqTemplateFile = new File(workDir, "WMPFRequestTemplate");
        File respTemplateFile = new File(workDir, "WMPFResponseTemplate");
        String reqTemplate = readFileAsString(reqTemplateFile);
        String respTemplate = readFileAsString(respTemplateFile);

        String stub = camelToUnder(nameFirstUpper);
        // Every occurrence of "Template" becomes the capitalised name, and only the request
        // template has its <STUB> placeholder replaced with the stub constant.
        String reqTemplateReplaced = reqTemplate.replaceAll("Template", nameFirstUpper)
                .replace("<STUB>", stub);
        String respTemplateReplaced = respTemplate.replaceAll("Template", nameFirstUpper);

        overwriteFile(reqFile, reqTemplateReplaced);
        overwriteFile(respFile, respTemplateReplaced);

        File stubFile = new File(workDir, "WMPFSyncInvokeImplStub.java");
        // The abort target is the whole entry, indent and trailing comma included, so a re-run is
        // a no-op once the entry exists, and a longer name that holds this one doesn't count.
        appendToGenTargetFile(stubFile, "    " + stub + ",", "    " + stub + ",");

        File implTemplate = new File(workDir, "WMPFSyncInvokeTaskImplTemplate");
        String implRead = readFileAsString(implTemplate);
        String taskImplReplaced = implRead.replaceAll("Template", nameFirstUpper);

        String taskImplName = "WMPF" + nameFirstUpper + "Sync";
        // The task implementation lives outside workDir, reached through the parent-directory
        // chain in RELATIVE_PATH_TO_WMPF, so the tool must be run from a work directory at the
        // matching depth.
        File taskImplFile = new File(workDir + "/" + RELATIVE_PATH_TO_WMPF,
                taskImplName + ".java");
        overwriteFile(taskImplFile, taskImplReplaced);

        File taskInitFile = new File(workDir + "/" + RELATIVE_PATH_TO_WMPF,
                "WMPFSyncTaskInitDelegate.java");
        // The abort target is a prefix of the appended line, so once the registration exists a
        // re-run skips it; the trailing comma keeps a longer stub name such as GET_USER_INFO_EX
        // from matching GET_USER_INFO.
        appendToGenTargetFile(taskInitFile, "WMPFSyncInvokeImplStub." + stub + ",",
                String.format(
                        "        WMPFSyncInvokeDispatcher.addTaskImpl(WMPFSyncInvokeImplStub.%s, %s.class);",
                        stub, taskImplName));
    }

    /**
     * Throws if the file is missing, and returns without writing if the content already holds
     * abortTarget; a null abortTarget disables that check. Otherwise it rebuilds the file line by
     * line and places the text right after every line that contains AUTO_GEN_TARGET. Two marker
     * lines therefore give two insertions, and no marker line rewrites the file unchanged.
     */
    private static void appendToGenTargetFile(File file, String abortTarget,
                                              String append) throws IOException {
        if (!file.exists()) {
            throw new IllegalStateException(String.format("file %s not existed", file.getAbsolutePath()));
        }
        String stubContent = readFileAsString(file);
        if (abortTarget != null && stubContent.contains(abortTarget)) {
            return;
        }

        String[] stubContentLines = stubContent.split("\n");
        StringBuilder stubContentBuilder = new StringBuilder();
        for (String line : stubContentLines) {
            stubContentBuilder.append(line).append("\n");
            if (line.contains(AUTO_GEN_TARGET)) {
                stubContentBuilder.append(append).append("\n");
            }
        }
        overwriteFile(file, stubContentBuilder.toString());
    }

    /**
     * Turns "GetUserInfo" into "GET_USER_INFO": every uppercase letter after the first gets an
     * underscore before it, so runs of capitals split per letter ("ABc" gives "A_BC").
     */
    private static String camelToUnder(String name) {
        StringBuilder stringBuilder = new StringBuilder();
        char[] chars = name.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (i != 0 && c >= 'A' && c <= 'Z') {
                stringBuilder.append("_");
            }
            stringBuilder.append(Character.toUpperCase(c));
        }

        return stringBuilder.toString();
    }

    /**
     * readLine drops each line ending and the loop adds back "\n", so CRLF files come back
     * LF-only, every non-empty result ends in a newline, and an empty file gives "".
     */
    private static String readFileAsString(File file) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        try(BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
            String line;
            while((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Creates the file if needed and then truncates and writes it. IOExceptions are only printed,
     * so main continues to its next step after a failed write. A missing parent directory makes
     * both createNewFile and the FileWriter fail this way.
     */
    private static void overwriteFile(File file, String string) {
        System.out.println("overwrite file: " + file.getAbsolutePath());
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    throw new IllegalStateException("create file failed");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
            bufferedWriter.write(string);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
