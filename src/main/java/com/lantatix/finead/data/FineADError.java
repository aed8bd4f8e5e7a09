package com.lantatix.finead.data;

import com.lantatix.finead.loader.FineADLoader;

/**
 * Why an ad request failed.
 */
public class FineADError {
    private final int errorCode;
    private final String platformCode;

    private FineADError(int errorCode, String platformCode) {
        this.errorCode = errorCode;
        this.platformCode = platformCode;
    }

    /**
     * The error code with its meaning where known (1 passback, 2 timeout, 9 script error), after
     * the ad network's platform code when the error came from a loader.
     */
    public String getErrorMessage() {
        String message = getCodeMessage();
        return platformCode == null ? message : platformCode + " " + message;
    }

    private String getCodeMessage() {
        switch (errorCode) {
            case 1:
                return "1: passback";
            case 2:
                return "2: timeout";
            case 9:
                return "9: script error";
            default:
                return String.valueOf(errorCode);
        }
    }

    /**
     * FineADError 생성용 builder
     */
    public static class Builder {
        private int errorCode;
        private String platformCode;

        public Builder() {
        }

        /**
         * The loader (ad network) the error came from.
         */
        public Builder setFineADLoader(FineADLoader fineADLoader) {
            this.platformCode = fineADLoader == null ? null : fineADLoader.getPlatformCode();
            return this;
        }

        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public FineADError build() {
            return new FineADError(errorCode, platformCode);
        }
    }
}
