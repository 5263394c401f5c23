package unnamed;

public interface EditableText {
  void apply();
}
