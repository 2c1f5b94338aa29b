// Stand-in for the "we" ad SDK (com.we.bean.FeedAdRequestParams), not on Maven Central.
package com.we.bean;

public class FeedAdRequestParams {
    private String subSenseIds;
    private String title;
    private String category;
    private String label;
    private int page;
    private int adShowType;

    public String getSubSenseIds() {
        return subSenseIds;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }

    public int getPage() {
        return page;
    }

    public int getAdShowType() {
        return adShowType;
    }

    public static class Builder {
        private final FeedAdRequestParams params = new FeedAdRequestParams();

        public Builder setSubSenseIds(String ids) {
            params.subSenseIds = ids;
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setCategory(String category) {
            params.category = category;
            return this;
        }

        public Builder setLabel(String label) {
            params.label = label;
            return this;
        }

        public Builder setPage(int page) {
            params.page = page;
            return this;
        }

        public Builder setAdShowType(int type) {
            params.adShowType = type;
            return this;
        }

        public FeedAdRequestParams build() {
            return params;
        }
    }
}
