/*
 * Reads each jar named on the command line fully into memory and runs every .class entry through
 * ASM. A remapper built from MOVES renames the types, and a visitor caps the class version. Other
 * entries are copied unchanged. The jar is overwritten with the buffered result only after the
 * input stream is closed. Jars are handled one after another, each on its own.
 */
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Build tool: FlexibleAdapter 5.1 as served is compiled for Java 21 against androidx; the app runs on the
 * support library 28 and Java 17. This rewrites a classes.jar in place: androidx references become the
 * support library's classes of the same name, and the class file version drops to Java 17's.
 * Usage: java -cp asm.jar:asm-commons.jar tools/ToSupport.java classes.jar...
 */
public class ToSupport {
    /**
     * Order matters because map returns the first entry whose prefix matches, so the DiffUtil and
     * ItemTouch lines must stay above the general recyclerview/widget line. For example,
     * androidx/recyclerview/widget/DiffUtil$Callback becomes
     * android/support/v7/util/DiffUtil$Callback, while androidx/recyclerview/widget/RecyclerView
     * becomes android/support/v7/widget/RecyclerView. Names that match no prefix pass through
     * unchanged.
     */
    static final String[][] MOVES = {
        {"androidx/recyclerview/widget/DiffUtil", "android/support/v7/util/DiffUtil"},
        {"androidx/recyclerview/widget/ItemTouch", "android/support/v7/widget/helper/ItemTouch"},
        {"androidx/recyclerview/widget/", "android/support/v7/widget/"},
        {"androidx/annotation/", "android/support/annotation/"},
        {"androidx/appcompat/app/", "android/support/v7/app/"},
        {"androidx/appcompat/view/", "android/support/v7/view/"},
        {"androidx/core/content/", "android/support/v4/content/"},
        {"androidx/core/view/", "android/support/v4/view/"},
    };

    public static void main(String[] args) throws IOException {
        for (String arg : args) rewrite(new File(arg));
    }

    static void rewrite(File jar) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] move : MOVES) {
                    if (name.startsWith(move[0])) return move[1] + name.substring(move[0].length());
                }
                return name;
            }
        };
        // The new jar is built in memory because the same file is still open for reading, and
        // writing to it directly would truncate the input.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(jar));
             ZipOutputStream zip = new ZipOutputStream(out)) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] bytes = in.readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    // Flags 0 means frames and max stack are not recomputed and the reader's
                    // values are carried over, which holds because remapping only renames types.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(new ClassVisitor(Opcodes.ASM9, writer) {
                        @Override
                        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                            // Math.min leaves class files that are already at or below Java 17 at
                            // their own version.
                            super.visit(Math.min(version, Opcodes.V17), access, name, signature, superName, interfaces);
                        }
                    }, remapper), 0);
                    bytes = writer.toByteArray();
                }
                // Only the entry name is carried over, so other attributes of the original entry,
                // such as its time, are not copied.
                zip.putNextEntry(new ZipEntry(entry.getName()));
                zip.write(bytes);
            }
        }
        try (FileOutputStream file = new FileOutputStream(jar)) {
            out.writeTo(file);
        }
    }
}
