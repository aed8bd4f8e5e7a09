package com.lantatix.finead.data;

/**
 * Why an ad request failed.
 * <p>
 * Builder.setFineADLoader, which FineADWebview also calls, is not here yet: it needs
 * loader.FineADLoader, which does not exist.
 */
public class FineADError {
    private final int errorCode;

    private FineADError(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The error code with its meaning where known (1 passback, 2 timeout, 9 script error).
     */
    public String getErrorMessage() {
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

        public Builder() {
        }

        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public FineADError build() {
            return new FineADError(errorCode);
        }
    }
}
