/*
 * Defines the fixed twelve-exercise routine and expands it into the ordered list of Step values
 * that a session runs through. The exercises list is built once, when the object is first used.
 * The hundred and walk getters and the private middle view read fixed positions from it, and
 * buildSteps combines those three according to the CircuitMode it receives. Nothing here is
 * mutable, so buildSteps can be called any number of times and returns a freshly built list each
 * time. The positional getters tie the code to the list's order: the warm-up must stay first, the
 * walk must stay last, and exactly ten movements must sit between them.
 */
package com.dordatro.thetwelve.data

/**
 * The routine definition: the twelve exercises in order, plus the
 * sequencing that turns them into steps for a session.
 */
object Routine {
    /**
     * The order of this list matters. Ids run from 1 to 12, each equal to its position plus one,
     * and the getters below pick entries by index, not by id or kind. REPS entries give a range
     * through repsLow and repsHigh. Where both are equal, as with 12 and 12 for the trunk
     * extension and both crunches, the range collapses to a single count. The warm-up and walk
     * entries leave out the rep fields, so those fields take Exercise's default values. The three
     * entries with alternating = true describe one rep as the right and left sides together.
     */
    val exercises: List<Exercise> = listOf(
        Exercise(
            id = 1,
            name = "The Hundred",
            target = "Warm-up",
            why = "your core, and it gets your breathing and circulation going",
            kind = Kind.HUNDRED,
            setup = "Lie on your back on a mat with your arms long at your sides. " +
                "Bring your heels together and turn your toes slightly out, in " +
                "Pilates stance. Draw your navel in toward your spine.",
            steps = "In one motion, lift your legs off the mat, raise your hands " +
                "to the height of your thighs, and curl your head and shoulders " +
                "up, eyes on your navel. Keep the tips of your shoulder blades " +
                "touching the mat and your tailbone down. Pump your arms up and " +
                "down in a small, quick range of four to eight inches. Breathe " +
                "in for five pumps and out for five pumps. That is one breath. " +
                "I'll call ten breaths.",
            caution = "If your neck strains, rest your head on the mat. To make " +
                "it easier, bend your knees into a tabletop position.",
        ),
        Exercise(
            id = 2,
            name = "Dumbbell Chest Press",
            target = "Chest",
            why = "the upper, middle, and lower chest, plus the shoulders and " +
                "triceps",
            kind = Kind.REPS,
            repsLow = 10,
            repsHigh = 12,
            setup = "Lie on a flat bench with your spine in a neutral position " +
                "and your feet flat on the floor. Hold a dumbbell in each hand " +
                "at chest level, upper arms parallel to the floor and elbows " +
                "pointing out.",
            steps = "Squeeze your chest and press both dumbbells up until your " +
                "arms are almost straight, keeping a slight bend in the " +
                "elbows. Lower them slowly back to chest level. Breathe out as " +
                "you press.",
            caution = "Don't lock your elbows at the top, and drive the weight " +
                "with your chest, not just your arms.",
        ),
        Exercise(
            id = 3,
            name = "Chin-Up or Wide-Grip Pulldown",
            target = "Back",
            why = "the upper back, the shoulders, and the biceps",
            kind = Kind.REPS,
            repsLow = 10,
            repsHigh = 12,
            setup = "Chin-ups are ideal. Until you're strong enough for them, " +
                "use the pulldown machine. Sit tall with your thighs snug " +
                "under the pad and your knees and hips at ninety degrees. " +
                "Take an overhand grip a little wider than your shoulders, " +
                "with a slight bend in your elbows. Relax your shoulders and " +
                "lift your chest.",
            steps = "Squeeze your upper back and pull the bar down, leading with " +
                "your elbows, until it is just above your chest. Return " +
                "slowly, stopping just before the weight stack touches.",
            caution = "Don't rock your body, and don't let your upper back " +
                "round or your chest cave in.",
        ),
        Exercise(
            id = 4,
            name = "Prone Trunk Extension",
            target = "Lower back",
            why = "the lower back, which most people neglect",
            kind = Kind.REPS,
            repsLow = 12,
            repsHigh = 12,
            setup = "Lie face down over a fitness ball with your knees on the " +
                "floor and your toes tucked under. Place your hands behind " +
                "your head. Keep a neutral spine, with your head and neck " +
                "relaxed in line with it.",
            steps = "Breathe out, squeeze your lower back muscles, and lift " +
                "your chest slightly off the ball. Breathe in as you slowly " +
                "lower back down.",
            caution = "Keep the range small. Don't arch past neutral or " +
                "overextend your back.",
        ),
        Exercise(
            id = 5,
            name = "Dumbbell Alternating Shoulder Press",
            target = "Shoulders",
            why = "the whole shoulder, along with the triceps",
            kind = Kind.REPS,
            repsLow = 10,
            repsHigh = 12,
            setup = "Sit up straight on a bench with your feet flat on the " +
                "floor. Hold a dumbbell in each hand with your elbows bent " +
                "to ninety degrees, palms facing forward, and hands just " +
                "above your shoulders.",
            steps = "Press one dumbbell toward the ceiling until your arm is " +
                "almost straight, with a slight bend in the elbow. Lower it " +
                "slowly, then press the other side. Right and left together " +
                "count as one rep.",
            caution = "Keep your back tall against the bench. If you prefer, " +
                "press both arms at the same time.",
            alternating = true,
        ),
        Exercise(
            id = 6,
            name = "Dumbbell Close-Stance Squat",
            target = "Legs",
            why = "the glutes, quadriceps, hamstrings, and inner and outer " +
                "thighs",
            kind = Kind.REPS,
            repsLow = 12,
            repsHigh = 15,
            setup = "Stand tall with your feet a little closer than shoulder " +
                "width and a slight bend in your knees. Hold a dumbbell in " +
                "each hand at your sides. If you use a barbell, rest it " +
                "across your upper back, never on your neck.",
            steps = "Push your hips back and bend your knees, lowering until " +
                "your thighs are parallel to the floor. Drive back up, " +
                "stopping just before your knees lock.",
            caution = "Keep your knees behind your toes. You should be able to " +
                "see your feet the whole time. Practice without weight until " +
                "the movement feels solid.",
        ),
        Exercise(
            id = 7,
            name = "Dumbbell Alternating Striding Lunge",
            target = "Legs",
            why = "the front of the thighs and the glutes, and to some degree " +
                "the hamstrings",
            kind = Kind.REPS,
            repsLow = 12,
            repsHigh = 15,
            setup = "Stand tall with your feet together and a dumbbell in each " +
                "hand, arms down at your sides.",
            steps = "Step forward with one leg and lower your back knee until it " +
                "almost touches the floor. Push off the front foot and return " +
                "to standing. Then lunge with the other leg. Both legs " +
                "together count as one rep.",
            caution = "If one leg is stronger, start with the weaker leg.",
            alternating = true,
        ),
        Exercise(
            id = 8,
            name = "Bench Dip",
            target = "Arms",
            why = "the triceps and the shoulders",
            kind = Kind.REPS,
            repsLow = 10,
            repsHigh = 12,
            setup = "Set up two benches or sturdy chairs. Sit on the edge of " +
                "one with your palms on the edge and fingers wrapped over " +
                "it. Rest your heels on the other bench. Slide your hips off " +
                "the bench, arms nearly straight but not locked.",
            steps = "Lower your body slowly until your elbows are bent slightly " +
                "past ninety degrees. Press back up, stopping just before " +
                "your elbows lock.",
            caution = "Beginners can keep their feet on the floor with knees " +
                "bent to ninety degrees. Parallel-bar dips are the advanced " +
                "version.",
        ),
        Exercise(
            id = 9,
            name = "Dumbbell Double Biceps Curl",
            target = "Arms",
            why = "the biceps and part of the shoulder",
            kind = Kind.REPS,
            repsLow = 10,
            repsHigh = 12,
            setup = "Sit on a bench or chair with both feet in front of you " +
                "and your back straight. Hold a dumbbell in each hand, arms " +
                "at your sides, palms facing forward.",
            steps = "Curl both weights toward your shoulders, stopping just " +
                "short of touching them. Lower slowly.",
            caution = "Keep your upper arms still. Don't swing the weights or " +
                "rock your elbows.",
        ),
        Exercise(
            id = 10,
            name = "Double Crunch",
            target = "Abs",
            why = "the entire abdominal wall at once",
            kind = Kind.REPS,
            repsLow = 12,
            repsHigh = 12,
            setup = "Lie on your back with your knees bent and your feet flat " +
                "on the floor. Let your lower back relax into the floor. " +
                "Place your hands lightly behind your head.",
            steps = "Tighten your abs and lift your head and shoulders and " +
                "your knees toward each other. Squeeze hard at the top. " +
                "Lower slowly, stopping just before your shoulders and feet " +
                "touch down.",
            caution = "Lead with your abs, not your hands. Don't pull on your " +
                "neck.",
        ),
        Exercise(
            id = 11,
            name = "Bicycle Crunch",
            target = "Abs",
            why = "the whole abdominal region, including the obliques",
            kind = Kind.REPS,
            repsLow = 12,
            repsHigh = 12,
            setup = "Lie on a mat with your lower back comfortable. Place your " +
                "fingertips beside your ears. Lift your knees so your thighs " +
                "are at about forty-five degrees.",
            steps = "Slowly pedal your legs. Bring your left elbow toward your " +
                "right knee as the left leg extends, then your right elbow " +
                "toward your left knee. Right and left together count as " +
                "one rep.",
            caution = "Move slowly and with control. Rotate from your ribs " +
                "rather than yanking with your elbows.",
            alternating = true,
        ),
        Exercise(
            id = 12,
            name = "Brisk Walk",
            target = "Cool-down",
            why = "your heart and lungs, and it brings your heart rate down " +
                "gradually",
            kind = Kind.WALK,
            setup = "Head outside or onto a treadmill.",
            steps = "Walk at a brisk pace, swinging your arms in time with " +
                "your legs.",
            caution = "You should be able to talk, but not sing.",
        ),
    )

    /**
     * This is recomputed on each access, but the list never changes, so it always returns the id 1
     * entry, whose kind is Kind.HUNDRED. first() would throw on an empty list, which cannot happen
     * with this literal. If the list were reordered, this getter would return another exercise
     * without any error.
     */
    val hundred: Exercise get() = exercises.first()
    /**
     * The same positional rule applies at the other end: last() returns the id 12 entry, whose
     * kind is Kind.WALK. Any edit that appends an exercise after the walk would change what this
     * returns.
     */
    val walk: Exercise get() = exercises.last()

    // The ten movements between the warm-up and the cool-down.
    private val middle: List<Exercise> get() = exercises.subList(1, 11)

    /**
     * Maps the mode to a newly built list in run order. Because when is used here as an
     * expression, every CircuitMode value must be covered by a branch. Both branches draw on
     * middle, which is exercises.subList(1, 11). The end index is exclusive, so middle holds
     * indices 1 to 10, the ten exercises with ids 2 through 11. Neither branch reads Settings, so
     * the same mode always yields the same sequence.
     */
    fun buildSteps(mode: CircuitMode): List<Step> = when (mode) {
        // Straight sets: each movement once with two sets, framed by the
        // one-off warm-up and the cool-down walk.
        CircuitMode.STRAIGHT_SETS -> buildList {
            // round 0 marks a step that belongs to no numbered round, as with the warm-up here
            // and every step in straight sets.
            add(Step(exercise = hundred, round = 0, sets = 1))
            // Both sets of a movement live in one step (sets = 2) rather than two consecutive
            // steps, so this mode has one step per movement.
            middle.forEach { add(Step(exercise = it, round = 0, sets = 2)) }
            // The walk closes this mode with sets = 1, giving 1 + 10 + 1 = 12 steps, one per
            // exercise in list order. A step's index here therefore equals its exercise id minus
            // one. Each movement still gets two passes: 10 steps × 2 sets gives 20 passes,
            // matching the circuit's 2 rounds × 10 steps.
            add(Step(exercise = walk, round = 0, sets = 1))
        }

        // Full rounds: warm-up, one pass through all ten movements, then a
        // second full pass, then cool-down.
        CircuitMode.CIRCUIT -> buildList {
            // This is the same opening step as in straight sets, with round 0 and sets 1, so both
            // modes begin with an identical first step and differ only in what follows it.
            add(Step(exercise = hundred, round = 0, sets = 1))
            // First round: round 1 with sets 1. In this mode each step is one pass.
            middle.forEach { add(Step(exercise = it, round = 1, sets = 1)) }
            // Second round: the same Exercise objects appear again, so round 2 is the only
            // field that tells a round-two step from its round-one twin.
            middle.forEach { add(Step(exercise = it, round = 2, sets = 1)) }
            // The cool-down ends the circuit, giving 1 + 10 + 10 + 1 = 22 steps. Round one
            // occupies indices 1 to 10 and round two indices 11 to 20, so the walk sits at index
            // 21. For example, the Dumbbell Chest Press, id 2, appears at index 1 and again at
            // index 11.
            add(Step(exercise = walk, round = 0, sets = 1))
        }
    }
}
