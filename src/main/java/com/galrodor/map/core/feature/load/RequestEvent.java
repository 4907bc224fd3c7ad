/*
 * Progress report for one FeatureLoadBlock sent to a RequestListener. States 1 to 5 mean started,
 * step, done, aborted and error, and the exception constructor sets state 5 together with the
 * error.
 */
package com.galrodor.map.core.feature.load;

public class RequestEvent
{
  public int state = 0;
  public FeatureLoadBlock block = null;
  public Exception error = null;

  public RequestEvent()
  {
  }

  public RequestEvent(FeatureLoadBlock request, int state)
  {
    this.block = request;
    this.state = state;
  }

  public RequestEvent(FeatureLoadBlock request, Exception error)
  {
    this.block = request;
    this.state = 5;
    this.error = error;
  }

  public String toString()
  {
    String name = "INVALID ("+state+")";
    switch (this.state)
    {
      case 1: { name = "REQUESTS STARTED"; break; }
      case 2: { name = "REQUESTS STEP";    break; }
      case 3: { name = "REQUESTS DONE";    break; }
      case 4: { name = "REQUESTS ABORTED"; break; }
      case 5: { name = "REQUESTS ERROR";   break; }
    }
    return name;
  }
}
