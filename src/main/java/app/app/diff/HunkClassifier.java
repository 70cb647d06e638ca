package app.diff;

import com.altatix.diff.classify.HunkContext;
import com.altatix.diff.classify.HunkVerdict;
import com.altatix.git.LineEdit;

public interface HunkClassifier {
    /**
     * Builds the per-path context that classifyHunk takes along with each edit.
     */
    HunkContext createHunkContext(String baseRef, String headRef, String path);

    HunkVerdict classifyHunk(HunkContext context, LineEdit edit);
}
