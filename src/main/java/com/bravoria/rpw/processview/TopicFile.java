package com.bravoria.rpw.processview;

import java.util.Vector;

/**
 * The tool and topics that the extended help is asked for (the xhelp.context file).
 */
public class TopicFile
{
  public String getTool()
  {
    return _tool;
  }

  public void setTool(String tool)
  {
    _tool = tool;
  }

  public void addTopic(String topic)
  {
    _topics.addElement(topic);
  }

  public Vector getTopics()
  {
    return _topics;
  }

  protected String _tool = null;
  protected Vector _topics = new Vector();
}
