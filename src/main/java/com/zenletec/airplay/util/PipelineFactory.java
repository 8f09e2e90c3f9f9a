/*
 * Gives each new client channel a pipeline whose only stage is the shared NetworkClient.handler,
 * so init must set that handler before any connection is made.
 */
package com.zenletec.airplay.util;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;

final class PipelineFactory implements
ChannelPipelineFactory {
  
  @Override
  public ChannelPipeline getPipeline() {
    ChannelPipeline pipeline = Channels.pipeline();
    pipeline.addLast("handler", NetworkClient.handler);
    return pipeline;
  }
}
