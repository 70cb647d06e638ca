// Example of the caller's part: analyses the diff between two versions of a file and prints it.
package example

import app.diff.DiffAnalyzer
import app.diff.DiffScopeParser
import com.altatix.diff.model.DiffAnalyzeRequest
import com.altatix.diff.model.DiffCallerImpact
import com.altatix.git.LineEdit
import java.io.File
import kotlinx.coroutines.runBlocking

fun main(args: Array<String>) {
  val (basePath, headPath) = args
  // `@@ -a,b +c,d @@`; a count left out is 1.
  val hunkHeader = Regex("""^@@ -(\d+)(?:,(\d+))? \+(\d+)(?:,(\d+))? @@""")
  val git = ProcessBuilder("git", "diff", "--no-index", "-U0", basePath, headPath).start()
  val edits = git.inputStream.bufferedReader().readLines().mapNotNull { line ->
    hunkHeader.find(line)?.destructured?.let { (a, b, c, d) ->
      LineEdit(a.toInt(), b.ifEmpty { "1" }.toInt(), c.toInt(), d.ifEmpty { "1" }.toInt())
    }
  }
  git.waitFor()
  val request = DiffAnalyzeRequest(headPath, File(basePath).readText(), File(headPath).readText(), edits)
  val head = request.head.orEmpty()
  val headLines = head.lines()
  val locator = DiffScopeParser()
  val scopes = locator.parseScopes(request.path, head)

  // Stands in for the caller's index: the head lines that call the scope's name outside the scope,
  // each named by the scope around it.
  val callersOf: suspend (String) -> List<DiffCallerImpact> = { scopeId ->
    val scope = scopes.first { it.id == scopeId }
    val call = Regex("\\b${Regex.escape(scope.name)}\\(")
    (1..headLines.size)
      .filter { line -> line !in scope.startLine..scope.endLine && call.containsMatchIn(headLines[line - 1]) }
      .mapNotNull { line ->
        locator.findEnclosingScope(scopes, line, line)
          ?.let { DiffCallerImpact(it.id, it.name, it.qualified, request.path, line, hops = 1) }
      }
  }
  val analysis = runBlocking {
    DiffAnalyzer().analyze(request.path, request.base.orEmpty(), head, request.edits, callersOf)
  }

  println("${analysis.scopes.size} scopes")
  for (hunk in analysis.hunks) {
    println(
      "#${hunk.index} ${hunk.semanticKind} \"${hunk.label}\"" +
        " moved=${hunk.movedFromLine}->${hunk.movedToLine} renames=${hunk.renames}" +
        " whitespaceOnly=${hunk.whitespaceOnly} indentWrapped=${hunk.indentWrapped}" +
        " signatureChanged=${hunk.signatureChanged} scope=${hunk.scope?.qualified}" +
        " callers=${hunk.callers.map { "${it.qualified}:${it.line}" }} of ${hunk.totalCallers}",
    )
  }
}
