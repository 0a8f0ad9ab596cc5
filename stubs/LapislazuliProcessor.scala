// Stand-in for the Lapislazuli library, which no registry serves: it hands the Jade text on to jade4j.
package name.heikoseeberger.lapislazuli

import de.neuland.jade4j.Jade4J
import java.io.StringReader
import java.util.Collections

object LapislazuliProcessor {

  /**
   * Renders Jade to HTML: the HTML on success, else the message of jade4j's error.
   */
  def apply(jade: String): Either[String, String] =
    try Right(Jade4J.render(new StringReader(jade), "deck", Collections.emptyMap[String, AnyRef]))
    catch { case e: Exception => Left(e.getMessage) }
}
