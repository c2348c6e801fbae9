/*
 * Writes and reads the line format. writeTopicFile prints the tool and then each topic to a local
 * file. readTopicFile reads a file from a URL, takes its first line as the tool and every later
 * non-blank line, trimmed, as a topic.
 */
package com.bravoria.rpw.processview;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;

/**
 * Reads and writes topic files: the first line is the tool, then one topic a line.
 */
public class TopicFileParser
{
  private TopicFileParser()
  {
  }

  public static void writeTopicFile(String directory, String fileName, TopicFile topicFile)
  {
    try
    {
      // A failure to write is only printed, so the caller is not told of it.
      PrintWriter writer = new PrintWriter(new FileWriter(new File(directory, fileName)));
      // A null tool is printed as the text "null", which is then read back as the tool "null".
      writer.println(topicFile.getTool());
      for (int i = 0; i < topicFile.getTopics().size(); i++)
      {
        writer.println(topicFile.getTopics().elementAt(i));
      }
      writer.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  public static TopicFile readTopicFile(URL directory, String fileName) throws IOException
  {
    TopicFile topicFile = new TopicFile();
    BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(directory, fileName).openStream()));
    try
    {
      // An empty file gives a null tool and no topics; unlike the topics, the tool line is not
      // trimmed.
      topicFile.setTool(reader.readLine());
      String topic;
      while ((topic = reader.readLine()) != null)
      {
        // For example, the lines "  Design " and "" give one topic, "Design".
        if (topic.trim().length() > 0)
        {
          topicFile.addTopic(topic.trim());
        }
      }
    }
    finally
    {
      // Closing the reader also closes the URL stream beneath it.
      reader.close();
    }
    return topicFile;
  }
}
