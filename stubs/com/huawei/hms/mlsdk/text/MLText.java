// Stand-in for the Huawei ML Kit's text result (com.huawei.hms.mlsdk.text.MLText): blocks of text lines,
// each line with its text and its box in the bitmap's pixels.
package com.huawei.hms.mlsdk.text;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class MLText {
    private final List<Block> blocks;

    public MLText(List<Block> blocks) {
        this.blocks = blocks;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    public static class Block {
        private final List<TextLine> lines = new ArrayList<>();

        public List<TextLine> getContents() {
            return lines;
        }

        public String getStringValue() {
            StringBuilder text = new StringBuilder();
            for (TextLine line : lines) {
                text.append(text.length() == 0 ? "" : "\n").append(line.getStringValue());
            }
            return text.toString();
        }
    }

    public static class TextLine {
        private final StringBuilder text = new StringBuilder();
        private final Rect border;

        public TextLine(Rect border) {
            this.border = border;
        }

        void addWord(String word) {
            text.append(text.length() == 0 ? "" : " ").append(word);
        }

        public String getStringValue() {
            return text.toString();
        }

        public Rect getBorder() {
            return border;
        }
    }
}
