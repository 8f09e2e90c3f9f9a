/*
 * Protobuf callback that stores the built file descriptor in Messages.descriptor while the
 * descriptors are initialized.
 */
package com.zenletec.airplay.proto;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;

final class DescriptorAssigner
  implements Descriptors.FileDescriptor.InternalDescriptorAssigner {

  @Override
  public ExtensionRegistry assignDescriptors(
      Descriptors.FileDescriptor root) {
    Messages.descriptor = root;
    // Returning null tells protobuf there are no extensions to register.
    return null;
  }

}
