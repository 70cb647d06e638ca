package app.diff;

import com.altatix.diff.model.DiffAnalysis;
import com.altatix.diff.model.DiffCallerImpact;
import com.altatix.git.LineEdit;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * findCallers is also a compiled suspend function, taking a String and giving caller impacts, so
 * calling it may suspend too.
 */
public interface DiffAnalyzer {
    // Compiled suspend function: returns the DiffAnalysis or the coroutine suspension marker.
    Object analyze(String baseRef, String headRef, String path, List<LineEdit> edits,
            Function2<? super String, ? super Continuation<? super List<DiffCallerImpact>>, ? extends Object> findCallers,
            Continuation<? super DiffAnalysis> continuation);
}
