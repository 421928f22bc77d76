package unnamed;

// A parameter type of the BitmapDecoder contract.
public interface DecodeRequest {
}
