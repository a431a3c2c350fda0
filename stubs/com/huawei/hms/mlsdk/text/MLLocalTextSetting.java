// Stand-in for the Huawei ML Kit's on-device text settings (com.huawei.hms.mlsdk.text.MLLocalTextSetting):
// the language to read; the OCR mode is accepted and has no effect here.
package com.huawei.hms.mlsdk.text;

public class MLLocalTextSetting {
    private final String language;

    private MLLocalTextSetting(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public static class Factory {
        private String language = "en";

        public Factory setOCRMode(int mode) {
            return this;
        }

        public Factory setLanguage(String language) {
            this.language = language;
            return this;
        }

        public MLLocalTextSetting create() {
            return new MLLocalTextSetting(language);
        }
    }
}
