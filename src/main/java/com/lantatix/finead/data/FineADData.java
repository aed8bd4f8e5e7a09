package com.lantatix.finead.data;

import com.lantatix.finead.loader.FineADLoader;

/**
 * A loaded ad: the loader that loaded it.
 */
public class FineADData {
    private final FineADLoader fineADLoader;

    private FineADData(FineADLoader fineADLoader) {
        this.fineADLoader = fineADLoader;
    }

    /**
     * The loader of the ad, whose settings (getSettingValue) describe it.
     */
    public FineADLoader getFineADLoader() {
        return fineADLoader;
    }

    /**
     * FineADData 생성용 builder
     */
    public static class Builder {
        private FineADLoader fineADLoader;

        public Builder() {
        }

        public Builder setFineADLoader(FineADLoader fineADLoader) {
            this.fineADLoader = fineADLoader;
            return this;
        }

        public FineADData build() {
            return new FineADData(fineADLoader);
        }
    }
}
