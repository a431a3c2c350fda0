// Stand-in for the Huawei ML Kit's on-device text analyzer (com.huawei.hms.mlsdk.text.MLTextAnalyzer).
// It hands the bitmap to Debian's tesseract command (/usr/bin/tesseract, package tesseract-ocr) as a
// PPM file and turns tesseract's TSV output into blocks and lines; Chinese ("zh") is read with the
// chi_sim data when it is installed, otherwise with eng.
package com.huawei.hms.mlsdk.text;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class MLTextAnalyzer {
    public static final String TESSERACT = "tesseract";
    private final MLLocalTextSetting setting;

    public MLTextAnalyzer(MLLocalTextSetting setting) {
        this.setting = setting;
    }

    public Task<MLText> asyncAnalyseFrame(final MLFrame frame) {
        return Task.call(new Callable<MLText>() {
            @Override
            public MLText call() throws Exception {
                return analyse(frame.readBitmap());
            }
        });
    }

    /**
     * Does nothing in this stub, since each analysis starts and ends its own tesseract process;
     * the real analyzer releases its on-device resources here.
     */
    public void stop() throws IOException {
    }

    private MLText analyse(Bitmap bitmap) throws IOException, InterruptedException {
        File image = File.createTempFile("ocr", ".ppm");
        try {
            writePpm(bitmap, image);
            List<String> rows = run(TESSERACT, image.getPath(), "stdout", "-l", languages(), "tsv");
            // Columns: level page block paragraph line word left top width height conf text.
            Map<String, MLText.Block> blocks = new LinkedHashMap<>();
            Map<String, MLText.TextLine> lines = new LinkedHashMap<>();
            for (String row : rows) {
                String[] cells = row.split("\t", -1);
                if (cells.length < 12 || !cells[0].matches("\\d+")) {
                    continue;
                }
                String lineKey = cells[2] + "." + cells[3] + "." + cells[4];
                if ("4".equals(cells[0])) {
                    int left = Integer.parseInt(cells[6]);
                    int top = Integer.parseInt(cells[7]);
                    lines.put(lineKey, new MLText.TextLine(new Rect(left, top, left + Integer.parseInt(cells[8]), top + Integer.parseInt(cells[9]))));
                } else if ("5".equals(cells[0]) && !cells[11].trim().isEmpty() && lines.containsKey(lineKey)) {
                    MLText.TextLine line = lines.get(lineKey);
                    if (line.getStringValue().isEmpty()) {
                        MLText.Block block = blocks.get(cells[2]);
                        if (block == null) {
                            block = new MLText.Block();
                            blocks.put(cells[2], block);
                        }
                        block.getContents().add(line);
                    }
                    line.addWord(cells[11].trim());
                }
            }
            return new MLText(new ArrayList<>(blocks.values()));
        } finally {
            image.delete();
        }
    }

    private String languages() throws IOException, InterruptedException {
        List<String> installed = run(TESSERACT, "--list-langs");
        String wanted = "zh".equals(setting.getLanguage()) ? "chi_sim" : setting.getLanguage();
        return installed.contains(wanted) && !"eng".equals(wanted) ? wanted + "+eng" : "eng";
    }

    private static List<String> run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(false).start();
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
        }
        ByteArrayOutputStream error = new ByteArrayOutputStream();
        process.getErrorStream().transferTo(error);
        if (process.waitFor() != 0) {
            throw new IOException(TESSERACT + " failed: " + error.toString("UTF-8"));
        }
        return lines;
    }

    private static void writePpm(Bitmap bitmap, File file) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgb = new byte[pixels.length * 3];
        for (int i = 0; i < pixels.length; i++) {
            rgb[i * 3] = (byte) (pixels[i] >> 16);
            rgb[i * 3 + 1] = (byte) (pixels[i] >> 8);
            rgb[i * 3 + 2] = (byte) pixels[i];
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(("P6\n" + width + " " + height + "\n255\n").getBytes(StandardCharsets.US_ASCII));
            out.write(rgb);
        }
    }
}
