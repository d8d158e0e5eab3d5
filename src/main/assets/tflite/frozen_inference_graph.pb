# Model for the TensorFlow stand-in in stubs/org/tensorflow: the names of its operations, one a line.
ImageTensor
SemanticPredictions
