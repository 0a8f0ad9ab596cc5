/*
 * Command-line entry point that reads course, trainer, company, location, date and
 * target-directory options and runs course generation only once all of them validate. scopt fills
 * an Options value whose fields start as failures, and each supplied string is then checked.
 * Combining the checks with |@| collects every field's errors into one list rather than stopping
 * at the first. On success a CourseGen is built, its slides, initial-state-and-solutions and
 * all-in-one steps run in that order, and the resulting directory is logged; invalid input or an
 * exception logs the problem and shows usage.
 */
package com.typesafe.training.coursegen
package cli

import com.typesafe.scalalogging.slf4j.LazyLogging
import java.nio.file.Paths
import scala.util.Try
import scalaz._, Scalaz._

object CourseGenApp extends App with LazyLogging {

  /**
   * ValidationNel keeps failures in a NonEmptyList, which is what lets several argument errors be
   * reported together.
   */
  type Validation[A] = ValidationNel[String, A]

  /**
   * Each option swaps its field's default failure for a success; target-dir has no check and stays
   * a plain string.
   */
  private val parser = new scopt.OptionParser[Options]("coursegen") {
    opt[String]("course") action { (course, options) =>
      options.copy(course = course.success)
    }
    opt[String]("trainers") action { (trainers, options) =>
      options.copy(trainers = trainers.success)
    }
    opt[String]("company") action { (company, options) =>
      options.copy(company = company.success)
    }
    opt[String]("location") action { (location, options) =>
      options.copy(location = location.success)
    }
    opt[String]("date") action { (date, options) =>
      options.copy(date = date.success)
    }
    opt[String]("target-dir") action { (targetDir, options) =>
      options.copy(targetDir = targetDir)
    }
  }

  try {
    // If scopt rejects the arguments, parse yields None and this block does not run.
    parser.parse(args, Options()) map { options =>
      // flatMap runs only on a success, so a missing course keeps its 'missing' message, and a
      // name that Course.find does not know becomes a failure.
      val course = options.course.flatMap(course =>
        Course.find(course).toSuccess(NonEmptyList("Unknown course '%s'!".format(course))))
      val trainers = options.trainers.flatMap(trainers => {
        // After trimming, "a, ,b" yields an empty name and fails, as does an empty --trainers
        // value.
        val ts = trainers.split(",").toList map (_.trim)
        if (ts.isEmpty || ts.exists(_.isEmpty)) "Trainer name(s) must not be empty!".failNel else ts.success
      })
      val company = options.company.flatMap(company =>
        if (company.isEmpty) "Company name must not be empty!".failNel else company.success)
      val location = options.location.flatMap(location =>
        if (location.isEmpty) "Location name must not be empty!".failNel else location.success)
      val date = options.date.flatMap { date =>
        // Try turns any exception from parseDate into a validation failure.
        Try(parseDate(date).success).getOrElse(
          "Date format must be yyyyMMdd or yyyy-MM-dd".failNel)
      }

      (course |@| trainers |@| company |@| location |@| date) { (course, trainers, company, location, date) =>
        val targetDir = Paths.get(options.targetDir)
        val courseGen = new CourseGen(course, trainers, company, location, date, targetDir)
        courseGen.generateSlides()
        courseGen.generateInitialStateAndSolutions()
        courseGen.generateAllInOne()
        // This directory is logged on success.
        courseGen.courseGenDir
      } fold (
        errors => {
          // The list holds one message per failed field; for example, a missing company plus a bad
          // date logs two lines.
          logger.error(s"Invalid input:$newLine${errors.list.mkString(newLine)}")
          parser.showUsage
        },
        dir => logger.info(s"Successfully generated course materials in $dir"))
    }
  } catch {
    // Exceptions thrown during generation end up here and also print usage.
    case ex: Exception =>
      logger.error("Exception during execution!", ex)
      parser.showUsage
  }

  /**
   * Every argument but targetDir defaults to a failure, so a missing option turns up as its own
   * message in the combined error list.
   */
  private case class Options(
      course: Validation[String] = "Argument 'course' is missing!".failNel,
      trainers: Validation[String] = "Argument 'trainers' is missing!".failNel,
      company: Validation[String] = "Argument 'company' is missing!".failNel,
      location: Validation[String] = "Argument 'location' is missing!".failNel,
      date: Validation[String] = "Argument 'date' is missing!".failNel,
      targetDir: String = ".") {
    /**
     * Gathers four of the validated fields under string keys, leaving out course and targetDir.
     */
    def toParams = Map(
      "trainers" -> trainers,
      "company" -> company,
      "location" -> location,
      "date" -> date)
  }

}
