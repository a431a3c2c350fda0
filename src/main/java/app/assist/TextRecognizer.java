/*
 * Reads text from a Bitmap with the on-device text analyzer of the Huawei ML Kit and returns it to
 * a listener as a JSON list of TextBox entries. recognize starts an asynchronous analysis. On
 * success, buildResult keeps each block with more than one character, joins its lines into boxes
 * with mergeLines and isOverlapping, pads each box by offset within the bitmap, and sends the list
 * through onReqResultSuc. On failure the analyzer is stopped and onReqResultCancel is called
 * instead.
 */
package app.assist;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.overlay2.Dimens;

import com.velretra.tool.script_record.listener.OnScreenShotPermissionResultListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.text.MLLocalTextSetting;
import com.huawei.hms.mlsdk.text.MLText;
import com.huawei.hms.mlsdk.text.MLTextAnalyzer;

import ocr.TextBox;

import util.JsonMapper;
import util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TextRecognizer {
    public static final String TAG = "TextRecognizer";
    public static final int MERGE_DISTANCE = 11;
    public static volatile TextRecognizer instance;
    public static final String LANGUAGE = "zh";
    /**
     * Static but set by the constructor, so it holds Dimens.textOffset as read when the singleton
     * was created.
     */
    public static int offset;

    public TextRecognizer() {
        offset = Dimens.textOffset;
    }

    public static final TextRecognizer getInstance() {
        if (instance == null) {
            synchronized (TextRecognizer.class) {
                if (instance == null) {
                    instance = new TextRecognizer();
                }
            }
        }
        return instance;
    }

    /**
     * True when the box, grown by mergeDistance on its right and bottom edges only, overlaps rect
     * with positive area. Edges that only touch do not count. Example: box right 100, distance 11,
     * rect left 105 gives right edge 111, which is past 105, so they overlap.
     */
    public final boolean isOverlapping(TextBox textBox, Rect rect, int mergeDistance) {
        float left = Math.max(textBox.left, rect.left);
        float top = Math.max(textBox.top, rect.top);
        float right = Math.min(textBox.right + mergeDistance, rect.right);
        float bottom = Math.min(textBox.bottom + mergeDistance, rect.bottom);
        if (left >= right || top >= bottom) {
            return false;
        }
        return true;
    }

    /**
     * Copies rect into the box. mergeDistance is not read.
     */
    public final void fillBox(TextBox textBox, Rect rect, String text, int mergeDistance) {
        textBox.text = text;
        textBox.left = rect.left;
        textBox.top = rect.top;
        textBox.right = rect.right;
        textBox.bottom = rect.bottom;
    }

    // joins lines whose borders touch into one box
    public final List<TextBox> mergeLines(List<MLText.TextLine> lines, int mergeDistance) {
        // Each line is compared only with the current box, in the analyzer's order. Example: a box
        // with right 100 and bottom 40, then a line at left 105 and top 20 with a distance of 11,
        // gives a grown right edge of 111, past 105, so the line is merged and the text becomes "A
        // B".
        List<TextBox> textBoxList = new ArrayList<>();
        TextBox textBox = null;

        for (MLText.TextLine line : lines) {
            String stringValue = line.getStringValue();
            Rect border = line.getBorder();
            if (textBox == null) {
                textBox = new TextBox();
                textBox.text = stringValue;
                textBox.left = border.left;
                textBox.top = border.top;
                textBox.right = border.right;
                textBox.bottom = border.bottom;
            } else if (isOverlapping(textBox, border, mergeDistance)) {
                textBox.left = Math.min(border.left, textBox.left);
                textBox.right = Math.max(border.right, textBox.right);
                textBox.top = Math.min(border.top, textBox.top);
                textBox.bottom = Math.max(border.bottom, textBox.bottom);
                textBox.text = String.format("%s %s", textBox.text, stringValue);
            } else {
                // A line that does not overlap closes the current box and starts a new one, so
                // lines are never merged across a gap.
                textBoxList.add(textBox);
                textBox = new TextBox();
                fillBox(textBox, line.getBorder(), line.getStringValue(), mergeDistance);
            }
        }
        // Adds the last open box; buildResult only calls this with at least one line.
        textBoxList.add(textBox);
        return textBoxList;
    }

    public void recognize(final Bitmap bitmap, final int mergeDistance, final OnScreenShotPermissionResultListener listener) {
        // Uses OCR mode 1 with language zh; a new analyzer is made on each call and stopped in
        // whichever listener fires.
        MLLocalTextSetting setting = new MLLocalTextSetting.Factory()
                .setOCRMode(1)
                .setLanguage(LANGUAGE)
                .create();
        final MLTextAnalyzer analyzer = MLAnalyzerFactory.getInstance().getLocalTextAnalyzer(setting);
        Task<MLText> task = analyzer.asyncAnalyseFrame(MLFrame.fromBitmap(bitmap));
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                try {
                    if (analyzer != null) {
                        analyzer.stop();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                Logger.logError(TAG, "parseBitmap", "failed");
                if (listener != null) {
                    try {
                        // Listener exceptions on the failure path are printed and not passed on.
                        listener.onReqResultCancel();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            }
        });
        task.addOnSuccessListener(new OnSuccessListener<MLText>() {
            @Override
            public void onSuccess(MLText mlText) {
                try {
                    if (analyzer != null) {
                        analyzer.stop();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The analyzer is stopped before buildResult runs.
                TextRecognizer.this.buildResult(mlText.getBlocks(), bitmap, mergeDistance, listener);
            }
        });
    }

    public final void buildResult(List<MLText.Block> blocks, Bitmap bitmap, int mergeDistance, OnScreenShotPermissionResultListener listener) {
        List<TextBox> textBoxList = new ArrayList<>();

        for (int i = 0; i < blocks.size(); i++) {
            MLText.Block block = blocks.get(i);
            String stringValue = block.getStringValue();
            List<MLText.TextLine> contents = block.getContents();
            // Blocks whose text is a single character, or that have no lines, are dropped.
            if (stringValue.length() > 1 && block.getContents().size() >= 1) {
                List<TextBox> merged = mergeLines(contents, mergeDistance);
                for (TextBox textBox : merged) {
                    // widen each box by the offset, staying inside the bitmap
                    textBox.left = textBox.left - offset > 0 ? textBox.left - offset : 0;
                    textBox.top = textBox.top - offset > 0 ? textBox.top - offset : 0;
                    // Example with an offset of 10 on a 1080-wide bitmap: left 5 gives -5 and
                    // becomes 0, and right 1075 gives 1085, past the width, so it stays 1075 and
                    // is not set to 1080.
                    textBox.right = textBox.right + offset > bitmap.getWidth() ? textBox.right : textBox.right + offset;
                    textBox.bottom = textBox.bottom + offset > bitmap.getHeight() ? textBox.bottom : textBox.bottom + offset;
                    // Caps the box's width and height at the bitmap's size, measured from the new
                    // left and top.
                    if (textBox.right - textBox.left > bitmap.getWidth()) {
                        textBox.right = textBox.left + bitmap.getWidth();
                    }
                    if (textBox.bottom - textBox.top > bitmap.getHeight()) {
                        textBox.bottom = textBox.top + bitmap.getHeight();
                    }
                    textBoxList.add(textBox);
                }
            }
        }

        try {
            // An empty block list still sends an empty JSON list; any exception from the listener
            // is printed.
            listener.onReqResultSuc(JsonMapper.getInstance().toJson(textBoxList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
