package app.video;

import java.io.File;

/**
 * Where a recording goes: the options name the output file.
 */
public final class OutputOptions {
    public final Options options;

    public OutputOptions(File file) {
        this.options = new Options();
        this.options.file = file;
    }

    public static final class Options {
        public File file;
    }
}
