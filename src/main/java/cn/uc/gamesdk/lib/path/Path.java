/*
 * Builds a separator-delimited path in a mutable StringBuilder. Every append goes through slash,
 * whose formatBuffer collapses runs of separators and drops a trailing one. The trailing separator
 * is kept only when the buffer is the lone root separator, the one case mBufferEndsWithSeperator
 * tracks. Most methods mutate the buffer and return this for chaining, while parent, parentString
 * and the copy constructor work on copies.
 */
package cn.uc.gamesdk.lib.path;

import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.File;

public class Path {
    protected StringBuilder mPathBuilder = new StringBuilder();
    private boolean mBufferEndsWithSeperator;

    public Path(String p) {
        if (!StringUtil.isEmpty(p)) {
            mPathBuilder.append(p);
            formatBuffer();
        }
    }

    public Path(Path p) {
        mPathBuilder.append(p.mPathBuilder);
        mBufferEndsWithSeperator = p.mBufferEndsWithSeperator;
    }

    public Path reset() {
        if (mPathBuilder.length() > 0) {
            mPathBuilder.delete(0, mPathBuilder.length());
            mBufferEndsWithSeperator = false;
        }
        return this;
    }

    public Path reset(String p) {
        reset();
        slash(p);
        formatBuffer();
        return this;
    }

    /**
     * Scans right to left, keeps only the rightmost separator of each run, then removes a final
     * separator unless it is the whole buffer: "a//b/" becomes "a/b", while "/" stays and sets the
     * flag.
     */
    private void formatBuffer() {
        boolean isLastSeperator = true;
        for (int i = mPathBuilder.length() - 1; i >= 0; i--) {
            char c = mPathBuilder.charAt(i);
            if (c != File.separatorChar || !isLastSeperator) {
                if (c == File.separatorChar)
                    mPathBuilder.deleteCharAt(i);
                else {
                    isLastSeperator = true;
                }
            } else {
                isLastSeperator = false;
            }
        }

        mBufferEndsWithSeperator = endsWithSeperator(mPathBuilder);
        if (mBufferEndsWithSeperator && mPathBuilder.length() > 1) {
            mPathBuilder.deleteCharAt(mPathBuilder.length() - 1);
            mBufferEndsWithSeperator = false;
        }
    }

    private boolean endsWithSeperator(StringBuilder buf) {
        int len = buf.length();
        return (len > 0 && len - 1 == buf.lastIndexOf(File.separator));
    }

    /**
     * Deletes from the last separator before the final character to the end, or deletes everything
     * when there is none: "a/b/c" gives "a/b" and "a" gives "". An empty buffer or a lone
     * separator is returned unchanged.
     */
    private StringBuilder cutLast(StringBuilder original) {
        int len = original.length();
        if (len == 0) {
            return original;
        }
        if (len == 1 && File.separatorChar == original.charAt(0)) {
            return original;
        }
        int pos = len - 1;
        outter: {
            for (int i = pos; i >= 0; i--) {
                if (original.charAt(i) != File.separatorChar || i == pos) {
                    continue;
                }
                pos = i;
                break outter;
            }
            pos = 0;
        }
        original.delete(pos, len);
        return original;
    }

    private Path cutLast() {
        cutLast(mPathBuilder);
        return this;
    }

    /**
     * Appends this path onto other and adopts other's buffer, so the argument ends up in front:
     * new Path("b").join("a") yields "a/b". join copies its argument first, so the caller's Path
     * is not changed.
     */
    private Path joinImpl(Path other) {
        other.slash(this);
        mPathBuilder = other.mPathBuilder;
        mBufferEndsWithSeperator = other.mBufferEndsWithSeperator;
        return this;
    }

    public Path slash(String p) {
        if (p == null || p.length() == 0) {
            return this;
        }

        // Adds a separator unless the buffer already ends in one or p starts with one, so an empty
        // buffer plus "x" gives "/x".
        if (!mBufferEndsWithSeperator && (p.charAt(0) != File.separatorChar)) {
            mPathBuilder.append(File.separator);
        }
        mPathBuilder.append(p);
        formatBuffer();
        return this;
    }

    public Path slash(Path p) {
        if (p == null) {
            return this;
        }
        return slash(p.mPathBuilder.toString());
    }

    public Path join(String p) {
        return joinImpl(new Path(p));
    }

    public Path join(Path p) {
        return joinImpl(new Path(p));
    }

    public String parentString() {
        if (mPathBuilder.length() == 0) {
            return "";
        }
        return cutLast(new StringBuilder(mPathBuilder)).toString();
    }

    public Path parent() {
        return new Path(this).cutLast();
    }

    @Override
    public String toString() {
        return mPathBuilder.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof String) {
            return toString().equals(o);
        } else if (!(o instanceof Path)) {
            return false;
        }
        Path other = (Path) o;
        return toString().equals(other.toString());
    }
}
