/*
 * Holds four immutable integer insets. Because the constructor is private, instances come only
 * from the nested Builder.
 */
package mn.slide.khaanbank.widget;

public class Padding {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    private Padding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return this.left;
    }

    public int getTop() {
        return this.top;
    }

    public int getRight() {
        return this.right;
    }

    /**
     * Each setter returns the builder for chaining, and any side never set stays 0. Example: new
     * Padding.Builder().setLeft(8).setTop(4).build() gives left 8, top 4, right 0, bottom 0. build
     * can be called again to make more Padding objects from the current values.
     */
    public static class Builder {
        private int left;
        private int top;
        private int right;
        private int bottom;

        public Builder() {
        }

        public Padding.Builder setLeft(int left) {
            this.left = left;
            return this;
        }

        public Padding build() {
            return new Padding(this.left, this.top, this.right, this.bottom);
        }

        public Padding.Builder setTop(int top) {
            this.top = top;
            return this;
        }

        public Padding.Builder setRight(int right) {
            this.right = right;
            return this;
        }

        public Padding.Builder setBottom(int bottom) {
            this.bottom = bottom;
            return this;
        }
    }
}
