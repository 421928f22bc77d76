package unnamed;

// How a background image repeats (React style values no-repeat, repeat, space, round).
public enum RepeatMode {
    NoRepeat, Repeat, Space, Round
}
