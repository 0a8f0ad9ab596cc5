/*
 * Builds one delivery of a course under targetDir/<course name>. Slides are rendered through
 * DeckGen with the delivery details, and exercise steps are copied into initial-state and
 * solutions. generateAllInOne zips whatever that folder holds when it is called, so it belongs
 * last.
 */
package com.typesafe.training.coursegen

import com.typesafe.training.deckgen.DeckGen
import java.nio.file.{ Files, Path, StandardCopyOption }
import java.time.LocalDate
import java.util.zip.{ ZipEntry, ZipOutputStream }
import scala.collection.JavaConverters._

/**
 * Generates the materials of one delivery of a course into targetDir.
 */
class CourseGen(course: Course, trainers: List[String], company: String, location: String, date: LocalDate, targetDir: Path) {

  val courseGenDir = targetDir resolve course.name

  def generateSlides(): Unit = {
    val slidesDir = Files.createDirectories(courseGenDir resolve "slides")
    val params = Map(
      "trainers" -> trainers.mkString(", "),
      "company" -> company,
      "location" -> location,
      "date" -> date.toString)
    // Only .jade files are rendered, with no name prefix; the date goes in as yyyy-MM-dd, e.g.
    // 2026-12-14.
    list(course.dir resolve "slides") filter (_.getFileName.toString endsWith ".jade") foreach (DeckGen(_, slidesDir, None, params))
  }

  /**
   * The first exercise step is the initial state, each later one a solution.
   */
  def generateInitialStateAndSolutions(): Unit = {
    val steps = list(course.dir resolve "exercises") filter (Files isDirectory _)
    // Steps are sorted by name, so the lexically first one is the initial state; with no steps
    // nothing is copied.
    steps take 1 foreach (copy(_, courseGenDir resolve "initial-state"))
    steps drop 1 foreach (step => copy(step, courseGenDir resolve "solutions" resolve step.getFileName.toString))
  }

  def generateAllInOne(): Unit = {
    val zip = new ZipOutputStream(Files.newOutputStream(targetDir resolve s"${course.name}.zip"))
    try walk(courseGenDir) filter (Files isRegularFile _) foreach { file =>
      // Entry names are rooted at the course name, e.g. fast-track/solutions/003_end/Step.scala.
      zip.putNextEntry(new ZipEntry(s"${course.name}/${courseGenDir relativize file}"))
      Files.copy(file, zip)
      zip.closeEntry()
    } finally zip.close()
  }

  private def copy(from: Path, to: Path): Unit =
    // Files.walk yields each folder before its contents, starting with from itself, so target
    // folders exist before files are copied into them.
    walk(from) foreach { file =>
      val target = to resolve (from relativize file).toString
      if (Files isDirectory file) Files.createDirectories(target)
      else Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING)
    }

  private def list(dir: Path): List[Path] = toList(Files.list(dir)) sortBy (_.getFileName.toString)

  private def walk(dir: Path): List[Path] = toList(Files.walk(dir))

  /**
   * Closing the stream releases the directory handle that Files.list and Files.walk keep open.
   */
  private def toList(paths: java.util.stream.Stream[Path]): List[Path] =
    try paths.iterator.asScala.toList finally paths.close()
}
