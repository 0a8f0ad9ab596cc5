package com.typesafe.training.deckgen

import com.typesafe.scalalogging.slf4j.LazyLogging
import java.nio.file.{ Files, Path, Paths }
import name.heikoseeberger.lapislazuli.LapislazuliProcessor
import scala.collection.JavaConverters._
import scala.util.matching.Regex

/**
 * Generates HTML from Jade as presentations for training courses.
 */
object DeckGen extends LazyLogging {

  /**
   * Executes HTML generation.
   *
   * @param jadeFile Jade file, must exist
   * @param targetDir Target directory, defaults to the current directory
   * @param prefix Expected prefix of the Jade file's name, must be matched if defined
   * @param params Parameters for template variables
   */
  def apply(jadeFile: Path,
            targetDir: Path = currentDir,
            prefix: Option[String] = None,
            params: Map[String, String] = Map.empty): Unit = {

    require(Files exists jadeFile, s"$jadeFile does not exist!")
    require(jadeFile.getFileName.toString endsWith ".jade", s"$jadeFile is no Jade file, i.e. has no .jade extension!)")
    // With no prefix, forall is true and the check passes; prefix.get in the message only runs
    // when a defined prefix fails to match.
    require(prefix forall jadeFile.getFileName.toString.startsWith, s"File name of $jadeFile doesn't start with prefix ${prefix.get}!")
    logger debug s"About to generate HTML for '$jadeFile'"

    val fileContent = Files.readAllLines(jadeFile, utf8).asScala mkString "\n"
    LapislazuliProcessor(replaceParams(fileContent, params)) match {
      // A processing failure is only logged; no HTML file is written and nothing is thrown.
      case Left(message) => logger error s"Couldn't create HTML for '$jadeFile': $message"
      case Right(html) => {
        val htmlFile = resolveHtmlFile(jadeFile, targetDir, prefix)
        Files.write(htmlFile, (html split "\n").toList.asJava, utf8)
        logger info s"Successfully created HTML in '$htmlFile' for '$jadeFile'"
      }
    }
  }

  // Replaces each #{key} in the text with the literal value of that key
  private[deckgen] def replaceParams(s: String, params: Map[String, String]): String =
    (s /: params) { case (acc, (k, v)) => s"""#\\{$k\\}""".r replaceAllIn (acc, Regex quoteReplacement v) }

  def resolveHtmlFile(file: Path, targetDir: Path, prefix: Option[String]): Path =
    // The prefix is stripped before the suffix changes: with prefix "01-", "01-intro.jade" becomes
    // targetDir/"intro.html".
    targetDir.resolve(((removePrefix(prefix) _) andThen (changeSuffix("html") _))(file.getFileName))

  private[deckgen] def removePrefix(prefix: Option[String])(file: Path): Path =
    changeFileName(file, s => prefix.fold(s)(s.stripPrefix))

  private[deckgen] def changeSuffix(suffix: String)(file: Path): Path =
    // Replaces the last dot segment only, so "intro.v2.jade" becomes "intro.v2.html".
    changeFileName(file, _.replaceAll("""\.[^\.]+$""", s"""\\.$suffix"""))

  /**
   * A bare file name has a null parent, so the result is just the new name.
   */
  private def changeFileName(file: Path, f: String => String): Path =
    (Option(file.getParent) :\ Paths.get(f(file.getFileName.toString)))(_ resolve _)
}
